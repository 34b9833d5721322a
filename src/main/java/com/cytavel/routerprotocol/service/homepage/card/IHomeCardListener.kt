package com.cytavel.routerprotocol.service.homepage.card

/** 底次卡片回调 */
interface IHomeCardListener
