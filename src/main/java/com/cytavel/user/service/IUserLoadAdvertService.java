package com.cytavel.user.service;

/**
 * Told by the home screen once its adverts have loaded, so that queued flow popups can show.
 */
public interface IUserLoadAdvertService {
    void afterLoadAdvert();
}
