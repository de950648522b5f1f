/*
 * One class, Broken, whose only method total takes an int.
 */
package sample.bank;

public class Broken {
    int total(int a) {
        return a +;
    }
}
