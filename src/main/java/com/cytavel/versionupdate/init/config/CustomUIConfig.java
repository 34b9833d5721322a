package com.cytavel.versionupdate.init.config;

import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter;
import com.cytavel.versionupdate.view.base.BaseDialogFragment;
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment;

/** The app's own update dialog, progress dialog and prompter, used in place of the bundled ones. */
public class CustomUIConfig {
    private BaseDownloadProgressFragment downloadProgressFragment;
    private BaseDialogFragment updateDialogFragment;
    private BaseUpdatePrompter updatePrompter;

    public BaseDownloadProgressFragment getDownloadProgressFragment() {
        return downloadProgressFragment;
    }

    public void setDownloadProgressFragment(BaseDownloadProgressFragment downloadProgressFragment) {
        this.downloadProgressFragment = downloadProgressFragment;
    }

    public BaseDialogFragment getUpdateDialogFragment() {
        return updateDialogFragment;
    }

    public void setUpdateDialogFragment(BaseDialogFragment updateDialogFragment) {
        this.updateDialogFragment = updateDialogFragment;
    }

    public BaseUpdatePrompter getUpdatePrompter() {
        return updatePrompter;
    }

    public void setUpdatePrompter(BaseUpdatePrompter updatePrompter) {
        this.updatePrompter = updatePrompter;
    }
}
