/*
 * Room entity for a chapter, tied to its practice by practice_token and told apart by a unique
 * token. It carries progress values (completed, child_count, child_completed) and an order. Each
 * of these has a setter, so progress can be changed in place and written back.
 */
package pellerix.staar7th.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = @Index(value = "token", unique = true))
public class Chapter{
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Required by the constructor and non-null, because the unique index on it is what keeps
     * chapters distinct.
     */
    @NonNull
    private String token;
    private String name;
    private String description;
    private String practice_token;
    private int completed;
    /**
     * Stored as given: no code here derives child_completed from child_count or keeps it within
     * that count.
     */
    private int child_count;
    private int child_completed;
    private int order;

    /**
     * Room builds loaded rows through this constructor by matching parameter names to fields, then
     * sets id through setId.
     */
    public Chapter(@NonNull String token, String practice_token, String name, String description, int completed, int child_count, int child_completed, int order){
       this.token = token;
       this.name = name;
       this.description = description;
       this.practice_token = practice_token;
       this.completed = completed;
       this.child_count = child_count;
       this.child_completed = child_completed;
       this.order = order;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() { return id;}
    public String getPractice_token(){ return practice_token; }
    public String getName(){ return name; }
    public String getDescription(){ return description; }
    public String getToken(){ return token; }
    public int getChild_count(){ return child_count; }
    public int getChild_completed(){ return child_completed; }
    public int getOrder(){return order;}
    public void setOrder(int order){this.order = order;}
    public void setChild_count(int child_count) { this.child_count = child_count; }
    public void setChild_completed(int child_completed){ this.child_completed = child_completed; }
    public int getCompleted(){ return completed; }
    public void setCompleted(int completed) { this.completed = completed; }
}
