package cn.calsaza.hncourierlibrary.business.actions.base;

/**
 * An action sent through a dispatcher: a type that the store switches on and the data it needs.
 */
public class BaseAction<T> {

    /**
     * Compared by the stores' switch; kept as given, so a null type reaches them unchanged.
     */
    private final String type;
    private final T data;

    public BaseAction(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    /**
     * May be null when the action carries nothing.
     */
    public T getData() {
        return data;
    }
}
