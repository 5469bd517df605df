/*
 * Room entity recording one answer given to a question inside a quiz. It is keyed by numeric quiz,
 * question and part ids plus the question token, and carries the points awarded. Some getters
 * clamp values below 1 to 0, while others return raw values.
 */
package pellerix.staar7th.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * There is no unique index, so several guesses for the same quiz and question can coexist as
 * separate rows.
 */
@Entity
public class Guess {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int quiz_id;
    private int question_id;
    private String answer;
    private int point;
    private int part_id;
    private String question_token;

    public Guess(int quiz_id, int question_id, String question_token, String answer, int point, int part_id){
        this.quiz_id = quiz_id;
        this.question_id = question_id;
        this.answer = answer;
        this.point = point;
        this.part_id = part_id;
        this.question_token = question_token;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Values below 1 read as 0, so point -2 returns 0 while point 3 returns 3; getQuestion_id and
     * getQuiz_id clamp the same way.
     */
    public int getId(){ return id < 1 ? 0 : id; }
    public int getPoint(){ return point < 1 ? 0 : point; }
    public int getQuestion_id(){ return question_id < 1 ? 0 : question_id; }
    public int getQuiz_id(){ return quiz_id < 1 ? 0 : quiz_id; }
    public String getAnswer(){ return answer; }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setQuiz_id(int quiz_id) { this.quiz_id = quiz_id; }

    /**
     * Unlike the clamped getters above, part_id is returned as stored, negatives included.
     */
    public int getPart_id() {
        return part_id;
    }

    public void setPart_id(int part_id) {
        this.part_id = part_id;
    }

    public String getQuestion_token() {
        return question_token;
    }

    public void setQuestion_token(String question_token) {
        this.question_token = question_token;
    }
}
