package cn.calsaza.hncourierlibrary.function.command.base;

/**
 * Base of the receivers: the objects that do the work a command asks for.
 */
public abstract class Receiver {
}
