package com.cytavel.middle.poi_bundle.manager.model.service

/** The LBS gateway's POI calls (PoiNetClient hands it out; none is called in these files). */
interface LBSMapService
