package com.cytavel.corebundle.net.command.inter;

/** A command that calls the server. */
public interface BaseApiCommand extends ICommand {
}
