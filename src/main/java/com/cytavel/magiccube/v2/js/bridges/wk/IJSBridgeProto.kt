/*
 * Proto wrapper extended with access to the card's MagicConfig and node lookup by id.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.node.VNode

interface IJSBridgeProto: IJSBridgeProtoWrapper {
    fun getConfig(): MagicConfig?
    fun findNode(nodeId: String?): VNode? // 查找节点
}
