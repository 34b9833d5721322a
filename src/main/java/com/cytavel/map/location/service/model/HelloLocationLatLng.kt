package com.cytavel.map.location.service.model

class HelloLocationLatLng {
    var latitude: Double = Double.NaN
    var longitude: Double = Double.NaN
}
