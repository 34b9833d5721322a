/*
 * A push message whose body holds a timestamp and a text. The equals and hashCode methods include
 * the PushMessage parent's fields, and unknown JSON fields are ignored at both levels.
 */
package com.cytavel.atlas.business.receiver.model.entity;

import com.cytavel.bundlelibrary.model.PushMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class CouponMessage extends PushMessage<CouponMessage.CouponMessageBody> {

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CouponMessageBody {
        private long timestamp;
        private String msg;
    }

}
