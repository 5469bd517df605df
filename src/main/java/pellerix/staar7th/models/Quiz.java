/*
 * Room entity for one quiz attempt. It holds an origin and an optional origin_token, an optional
 * questions string, a timer, start and end date strings, a done flag, a score and a synced flag.
 * The constructor sets only origin, origin_token, questions, timer and startDate. endDate, done,
 * score and synced keep their defaults until their setters are called.
 */
package pellerix.staar7th.models;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Quiz{
    /**
     * Dates are plain Strings, kept in whatever format callers pass in.
     */
    private String startDate;
    private String endDate;
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String origin;
    private int timer;
    /**
     * Nullable, so a quiz may have no origin token or question list, and both getters can return
     * null.
     */
    @Nullable
    private String origin_token;
    @Nullable
    private String questions;
    /**
     * done and score start at 0 because the constructor never sets them.
     */
    private int done;
    private int score;
    /**
     * A boxed Boolean that defaults to false. setSynced accepts null, after which getSynced
     * returns null and unboxing that value would throw a NullPointerException.
     */
    private Boolean synced = false;

    public Quiz(String origin, @Nullable String origin_token, @Nullable String questions, int timer, String startDate){
       this.origin = origin;
       this.origin_token = origin_token;
       this.questions = questions;
       this.timer = timer;
       this.startDate = startDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() { return id;}

    public int getTimer(){ return timer; }
    public String getStartDate(){ return startDate; }
    public String getEndDate(){ return endDate; }
    public String getOrigin(){ return origin; }
    public String getOrigin_token(){ return origin_token; }

    public void setOrigin_token(@Nullable String origin_token) { this.origin_token = origin_token; }

    @Nullable
    public String getQuestions(){ return questions; }
    public int getDone(){ return done; }

    public void setDone(int done){ this.done = done; }
    public void setEndDate(String endDate){ this.endDate = endDate; }
    public void setOrigin(String origin){ this.origin = origin; }
    public void setTimer(int timer){ this.timer = timer; }
    public void setQuestions(@Nullable String questions){ this.questions = questions; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public void setScore(int score){ this.score = score; }
    public int getScore(){ return score; }

    public Boolean getSynced(){ return synced; }
    public void setSynced(Boolean synced) { this.synced = synced; }
}
