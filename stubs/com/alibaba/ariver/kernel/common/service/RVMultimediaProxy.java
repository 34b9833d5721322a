/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Maps a mini program's local file ids to paths.
 */
package com.alibaba.ariver.kernel.common.service;

public interface RVMultimediaProxy {
    String decodeLocalIdToPath(String id);

    String encodePathToLocalId(String path);

    boolean saveIdWithPath(String id, String path);
}
