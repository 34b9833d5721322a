package com.cytavel.middle.securitycenter.entity

class DriverCarCertResult
