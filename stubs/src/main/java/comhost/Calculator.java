/* Stand-in for a COM server component (the calculator the COM examples call), registered in comhost/registry.properties. */
package comhost;

/** A small calculator: Add, Sum over an array, and a Total property. */
public class Calculator {
    private int total;

    public int Add(int a, int b) { return a + b; }

    public int Sum(int[] values) {
        int s = 0;
        for (int v : values) s += v;
        return s;
    }

    public int getTotal() { return total; }

    public void setTotal(int value) { total = value; }
}
