package pellerix.staar7th.models;

/**
 * One row of the credits screen: an image, the credit text and the Lottie asset it credits.
 */
public class Credit {
    private int image;
    private String text;
    private String animationFile;

    /**
     * There are no setters, so a Credit stays as it was built.
     */
    public Credit(int image, String text, String animationFile){
        this.image = image;
        this.text = text;
        this.animationFile = animationFile;
    }

    public int getImage(){ return image; }
    public String getText(){ return text; }
    public String getAnimationFile(){ return animationFile; }
}
