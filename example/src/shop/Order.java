package shop;

import java.io.Serializable;

/** An order; equal ids are compared the wrong way. */
public class Order implements Serializable {

    static final long serialVersionUID = 1L;

    private String id;

    private Thread worker;

    public Order(String id) {
        this.id = new String(id);
    }

    public boolean sameId(Order other) {
        return id == other.id;
    }

    public Integer quantity(int n) {
        return new Integer(n);
    }
}
