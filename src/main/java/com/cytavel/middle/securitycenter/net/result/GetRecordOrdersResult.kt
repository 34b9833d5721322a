package com.cytavel.middle.securitycenter.net.result

class GetRecordOrdersResult
