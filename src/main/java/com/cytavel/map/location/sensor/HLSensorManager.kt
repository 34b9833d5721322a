package com.cytavel.map.location.sensor

/** The device sensors that location can lean on; `LocationManager.sensorManager` holds the one in use. */
interface HLSensorManager
