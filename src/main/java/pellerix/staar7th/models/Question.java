/*
 * Room entity for a question, linked to a test through test_token and to a part through
 * part_token. It holds its text fields, a point value, an order, and int flags for bookmarked and
 * premium. One extra field, answerPoint, is skipped by Room and lives only in memory, so its value
 * is lost whenever the question is read back from the database.
 */
package pellerix.staar7th.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = @Index(value = "token", unique = true))
public class Question {
    @PrimaryKey(autoGenerate = true)
    private int id;
    @NonNull
    private String token;
    private String test_token;
    private String part_token;
    private String title;
    private String description;
    private String explain;
    private String hint;
    private String result;
    private String title_prepend;
    private int order;
    /**
     * bookmarked and premium are ints changed through setters, and nothing here limits them to 0
     * or 1.
     */
    private int bookmarked;
    private int premium;
    private int point;

    @Ignore
    private Integer answerPoint = -1;

    /**
     * The parameter order differs from the field order: hint comes before explain, and point sits
     * between result and title_prepend. Positional calls must follow this signature, not the field
     * list.
     */
    public Question(@NonNull String token, String test_token, String part_token, String title, String description, String hint, String explain, String result, int point, String title_prepend, int order, int bookmarked, int premium){
        this.token = token;
        this.test_token = test_token;
        this.part_token = part_token;
        this.title = title;
        this.description = description;
        this.explain = explain;
        this.hint = hint;
        this.result = result;
        this.title_prepend = title_prepend;
        this.order = order;
        this.bookmarked = bookmarked;
        this.premium = premium;
        this.point = point;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public String getTest_token() { return test_token; }
    public String getPart_token() {
        return part_token;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
    public String getHint() {
        return hint;
    }
    public String getExplain(){ return explain; }
    public String getResult(){ return result; }
    public String getToken(){ return token; }

    public void setTest_token(String test_token){ this.test_token = test_token; }
    public void setTitle_prepend(String title_prepend){ this.title_prepend = title_prepend; }
    public String getTitle_prepend(){ return title_prepend; }
    public int getOrder(){return order;}
    public void setOrder(int order){this.order = order;}
    public int getBookmarked(){ return bookmarked; }
    public void setBookmarked(int book_marked){ this.bookmarked = book_marked; }
    /**
     * Returns the in-memory answerPoint, which is -1 unless it was set on this instance.
     */
    public Integer getAnswePoint() {
        return answerPoint;
    }

    public void setAnswerPoint(Integer answerPoint) {
        this.answerPoint = answerPoint;
    }

    public int getPremium(){ return premium; }

    public void setPremium(int premium){
        this.premium = premium;
    }

    /**
     * result has a setter while explain and hint do not, so of these three only result can change
     * after construction.
     */
    public void setResult(String result){ this.result = result; }
    public int getPoint(){ return point; }
    public void setPoint(int point){ this.point = point; }
}
