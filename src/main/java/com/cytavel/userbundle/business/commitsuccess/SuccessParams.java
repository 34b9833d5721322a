/*
 * Serializable holder, with Lombok-generated accessors, for the texts and image that
 * CommitSuccessActivity shows.
 */
package com.cytavel.userbundle.business.commitsuccess;

import java.io.Serializable;

import lombok.Data;

@Data
public class SuccessParams implements Serializable {
    private String topBarTitle;
    private String title;
    private String content;
    private String confirm;
    private int imageId;
}
