/*
 * Room entity for a practice. It is the parent end of the token links shown here, because chapters
 * point to it through practice_token and it has no parent token of its own. It stores a name,
 * description, a double price, child counters and an order value.
 */
package pellerix.staar7th.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = @Index(value = "token", unique = true))
public class Practice {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String description;
    /**
     * Stored as a double, so decimal prices are held as binary approximations rather than exact
     * cents.
     */
    private double price;
    @NonNull
    private String token;
    private int child_count;
    private int child_completed;
    private int order;

    /**
     * Takes no id; SQLite assigns one on insert, and Room supplies it through setId when loading
     * rows.
     */
    public Practice(String token, String name, String description, double price, int child_count, int child_completed, int order){
        this.name = name;
        this.description = description;
        this.price = price;
        this.token = token;
        this.child_count = child_count;
        this.child_completed = child_completed;
        this.order = order;
    }

    public void setId(int id) { this.id = id; }
    public int getId() { return id; }
    public String getName(){ return name; }
    public String getDescription(){ return description; }
    public double getPrice(){ return price; }
    public String getToken(){ return token; }
    public int getChild_count(){ return child_count; }

    public int getChild_completed(){ return child_completed; }
    public void setChild_count(int child_count) { this.child_count = child_count; }
    public void setChild_completed(int child_completed) { this.child_completed = child_completed; }
    public int getOrder(){return order;}
    public void setOrder(int order){this.order = order;}
}
