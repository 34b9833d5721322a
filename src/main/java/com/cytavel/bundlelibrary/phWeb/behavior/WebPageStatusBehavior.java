package com.cytavel.bundlelibrary.phWeb.behavior;

/** What a web page shows of its page's state: the title and the loading progress. */
public interface WebPageStatusBehavior {

    void onTitleChanged(String title);

    void setProgressVisible(boolean visible);
}
