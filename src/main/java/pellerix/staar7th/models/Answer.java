/*
 * Room entity for one answer option. It links to its question through question_token rather than
 * the numeric id, and carries an int correctness flag and a display order.
 */
package pellerix.staar7th.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on token makes SQLite reject a second answer row with the same token.
 */
@Entity(indices = @Index(value = "token", unique = true))
public class Answer{

    /**
     * Stays 0 until insert; SQLite then assigns the next row id, and Room fills it back through
     * setId when reading.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String question_token;
    private String text;
    private String type;
    private String image;
    private int correct;
    @NonNull
    private String token;
    private int order;


    /**
     * There is no id parameter, so new objects start unsaved with id 0; token comes first, unlike
     * the field order.
     */
    public Answer(String token, String question_token, String text, String type, String image, int correct, int order){
        this.question_token=question_token;
        this.text=text;
        this.type=type;
        this.image=image;
        this.correct=correct;
        this.token = token;
        this.order = order;
    }


    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public String getQuestion_token() {
        return question_token;
    }
    public String getText() {
        return text;
    }
    public String getType(){ return type; }
    public String getImage(){ return image; }
    public int getCorrect(){ return correct; }
    public String getToken(){ return token; }
    public int getOrder(){return order;}
    public void setOrder(int order){this.order = order;}
}
