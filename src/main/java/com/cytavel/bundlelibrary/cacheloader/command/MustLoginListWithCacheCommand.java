package com.cytavel.bundlelibrary.cacheloader.command;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;
import com.cytavel.bundlelibrary.cacheloader.ListCacheItem;

/**
 * A cached list command that needs a logged-in user.
 */
public interface MustLoginListWithCacheCommand extends ListWithCacheCommand, MustLoginCommand {

    interface Callback<Item extends ListCacheItem> extends ListWithCacheCommand.Callback<Item>,
            MustLoginCommand.Callback {
    }
}
