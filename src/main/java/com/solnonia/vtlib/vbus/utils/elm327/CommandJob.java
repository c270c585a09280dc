package com.solnonia.vtlib.vbus.utils.elm327;

import com.github.pires.obd.commands.ObdCommand;

/**
 * One command sent to an ELM32X adapter, with the id of its place in the queue and how its last
 * run ended.
 */
public class CommandJob {
    public enum CommandJobState { NEW, RUNNING, FINISHED, EXECUTION_ERROR, NOT_SUPPORTED }

    private long id;
    private final ObdCommand command;
    private CommandJobState state = CommandJobState.NEW;

    public CommandJob(ObdCommand command) {
        this.command = command;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ObdCommand getCommand() {
        return command;
    }

    public CommandJobState getState() {
        return state;
    }

    public void setState(CommandJobState state) {
        this.state = state;
    }
}
