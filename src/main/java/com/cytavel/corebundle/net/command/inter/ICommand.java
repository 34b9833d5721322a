package com.cytavel.corebundle.net.command.inter;

/** A piece of work that is started once. */
public interface ICommand {
    void execute();
}
