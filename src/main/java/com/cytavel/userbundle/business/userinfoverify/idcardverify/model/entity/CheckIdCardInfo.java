/*
 * Response data of the ID-card check, holding only the isMatch string the presenter switches on;
 * unknown JSON fields are ignored, and Lombok @Data generates getIsMatch.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckIdCardInfo implements Serializable {
    private String isMatch;
}
