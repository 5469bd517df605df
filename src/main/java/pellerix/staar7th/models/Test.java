/*
 * Room entity for a test identified by a unique token, holding its name, description, cheetsheat
 * text, price and order. Questions refer to it through their test_token.
 */
package pellerix.staar7th.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = @Index(value = "token", unique = true))
public class Test {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String description;
    private String cheetsheat;
    /**
     * Stored as a double, so decimal prices are binary approximations rather than exact values.
     */
    private double price;
    @NonNull
    private String token;
    private int order;

    /**
     * There is no id parameter: id stays 0 until insert, and Room sets it through setId when
     * reading.
     */
    public Test(String token, String name, String description, String cheetsheat, double price, int order){
      this.token = token;
      this.name = name;
      this.description = description;
      this.cheetsheat = cheetsheat;
      this.price = price;
      this.order = order;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }
    public double getPrice() {
        return price;
    }
    public String getToken(){ return token; }
    public String getCheetsheat(){ return cheetsheat; }
    /**
     * Apart from setId, only cheetsheat and order have setters, so name, description, price and
     * token are fixed after construction.
     */
    public void setCheetsheat(String cheetsheat){ this.cheetsheat = cheetsheat; }
    public int getOrder(){return order;}
    public void setOrder(int order){this.order = order;}
}
