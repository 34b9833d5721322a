package com.cytavel.bundlelibrary.cacheloader.model.entity;

import java.util.List;

/**
 * The data of a paged list answer: its items under "result".
 */
public class LoaderResult<Data> {

    private List<Data> result;

    public List<Data> getResult() {
        return result;
    }

    public void setResult(List<Data> result) {
        this.result = result;
    }
}
