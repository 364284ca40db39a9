package shop;

import java.util.List;

/** Keeps orders; gives up too easily. */
public class Store {

    private List orders = null;

    public void save(Order order) {
        try {
            orders.add(order);
        } catch (RuntimeException e) {
        }
    }

    public int find(String name) {
        if (name.equals(null)) {
            System.exit(1);
        }
        return name.indexOf("x");
    }

    public boolean ready(boolean open, String name) {
        return open & name.length() > 0;
    }

    public void log(String name, StringBuffer sb) {
        sb.append("order " + name);
    }
}
