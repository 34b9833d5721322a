package com.cytavel.map.location.sensor.impl

import com.cytavel.map.location.sensor.HLSensorManager

/** The device's own sensors. */
class HLDeviceSensorManagerImpl : HLSensorManager
