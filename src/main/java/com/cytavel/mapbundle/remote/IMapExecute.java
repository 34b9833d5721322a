/*
 * Callback types for reporting a map session's result code.
 */
package com.cytavel.mapbundle.remote;

public interface IMapExecute {

    interface OnMapExecuteCameraListener {

    }

    interface OnMapExecuteViewListener {

        void onResult(int resultCode);

    }

}
