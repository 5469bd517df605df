/*
 * Room entity for a part within a chapter, linked by chapter_token and identified by a unique
 * token. It holds a name, description and hints text. Like Chapter, it keeps completed,
 * child_count and child_completed counters plus an order, all settable, so progress can be changed
 * and saved.
 */
package pellerix.staar7th.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on token means a second part row with an existing token violates the
 * constraint.
 */
@Entity(indices = @Index(value = "token", unique = true))
public class Part {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String description;
    private String hints;
    @NonNull
    private String token;
    private String chapter_token;
    private int completed;
    private int child_count;
    private int child_completed;
    private int order;

    /**
     * The parameter order differs from the field order: token and chapter_token come first, then
     * the text fields, then the counters and the order.
     */
    public Part(String token, String chapter_token, String name, String description, String hints, int completed, int child_count, int child_completed, int order){
        this.id = id;
        this.name = name;
        this.description = description;
        this.hints = hints;
        this.token = token;
        this.chapter_token = chapter_token;
        this.completed = completed;
        this.child_count = child_count;
        this.child_completed = child_completed;
        this.order = order;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() { return id; }
    public String getChapter_token(){ return chapter_token; }
    public String getName(){ return name; }
    public String getDescription(){ return description; }
    public String getHints(){ return hints; }
    public String getToken(){ return token; }
    public int getChild_count(){ return child_count; }
    public int getChild_completed(){ return child_completed; }
    public int getOrder(){return order;}
    public void setOrder(int order){this.order = order;}

    /**
     * completed is a plain int and is not checked against child_completed or child_count.
     */
    public int getCompleted(){ return completed; }
    public void setCompleted(int completed) { this.completed = completed; }
    public void setChild_completed(int child_completed){ this.child_completed = child_completed; }
    public void setChild_count(int child_count) { this.child_count = child_count; }
}
