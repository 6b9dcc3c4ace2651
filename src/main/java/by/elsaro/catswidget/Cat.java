/*
 * Holds one selectable cat: a drawable resource id and its label.
 */
package by.elsaro.catswidget;

public class Cat {
    
    public int icon;
    public String name;
    
    public Cat(int icon, String name) {
        super();
        this.icon = icon;
        this.name = name;
    }
    
}
