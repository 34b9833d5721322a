package com.cytavel.routerprotocol.service.moment.service

/**
 * 悦动发布接口
 */
interface IMomentPublishService {

}
