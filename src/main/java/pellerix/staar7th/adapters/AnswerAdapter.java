package pellerix.staar7th.adapters;

/**
 * Declared as a field type by QuestionFragment, which builds its answer rows itself.
 */
public class AnswerAdapter {
}
