package com.cytavel.middle.securitycenter.entity

class CarCertResult
