package com.cytavel.bundlelibrary.share.base.model.entity;

/** A share offered from the page's top bar (an activity's share button). */
public class EventSharePro extends SharePro {
}
