package pellerix.staar7th.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The app record seeded by AppSeeder; its token is unique.
 */
@Entity(indices = @Index(value = "token", unique = true))
public class App {
    /**
     * With autoGenerate, an id of 0 counts as unset, so Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    @NonNull
    private String token;

    public App(@NonNull String token, String name){
        this.token = token;
        this.name = name;
    }

    /**
     * The field is private, so Room writes the generated or stored id back through this setter.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() { return id; }
    public String getName(){ return name; }
    public String getToken(){ return token; }
}
