package com.cytavel.middle.securitycenter.audiorecordV2;

import java.util.List;

/** What the recorder tells its listeners ({@link AudioRecordManager#addListener}); each is optional. */
public interface AudioListener {

    default void onRecordStartV2(List<String> orderGuids) {
    }

    default void onRecordStopV2(List<String> orderGuids) {
    }

    default void onRecordErrorV2(List<String> orderGuids, int errorCode, String errorMsg) {
    }

    default void onUploadFailV2(List<String> orderGuids, int errorCode, String errorMsg) {
    }

    default void onReportFailV2(List<String> orderGuids, int errorCode, String errorMsg) {
    }

    default void onUploadCompleteV2(List<String> orderGuids, String title, String content) {
    }

    default void onDBError(int errorCode, String errorMsg) {
    }

    default void onFrontServiceError(int errorCode, String errorMsg) {
    }
}
