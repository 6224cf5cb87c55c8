/*
 * Holds one arithmetic exercise: two operands, an operator symbol, the answer given and the
 * expected answer, plus an entry timestamp, a correctness flag and an id. All fields are plain
 * mutable state filled by the constructor or setters, and nothing here computes or checks the
 * arithmetic.
 */
package ro.dalnelor.mathduel;

/**
 * Clasa contine un obiect de tip operatie aritmetica. 
 *
 */
public class MathOperation {

    /**
     * The full constructor never sets id, so it stays 0 until setId is called.
     */
    int id;
    int firstMember, secondMember;
    String operation;
    int result;
    long entryDate;
    boolean correctAnswer;
    int correctResult;

    /**
     * Leaves numbers at 0, operation null and correctAnswer false.
     */
    public MathOperation() {
    }

    public MathOperation(int firstMember, int secondMember, String operation,
            int result, long entryDate, boolean correctAnswer, int correctResult) {
        this.firstMember = firstMember;
        this.secondMember = secondMember;
        this.operation = operation;
        this.result = result;
        this.entryDate = entryDate;
        this.correctAnswer = correctAnswer;
        this.correctResult = correctResult;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFirstMember() {
        return firstMember;
    }

    public void setFirstMember(int firstMember) {
        this.firstMember = firstMember;
    }

    public int getSecondMember() {
        return secondMember;
    }

    public void setSecondMember(int secondMember) {
        this.secondMember = secondMember;
    }

    public String getOperation() {
        return operation;
    }

    @Override
    public String toString() {
       // Shows the answer that was given, not the expected one: operands 3 and 4 with "+" and
       // result 8 print "3 + 4 = 8".
       return firstMember + " " + operation + " " + secondMember + " = " + result;
    }
    /**
     * Same layout but with correctResult, so that exercise prints "3 + 4 = 7".
     */
    public String toStringCorrect() {
       return firstMember + " " + operation + " " + secondMember + " = " + correctResult;
    }    

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(long entryDate) {
        this.entryDate = entryDate;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public int getCorrectResult() {
        return correctResult;
    }

    public void setCorrectResult(int correctResult) {
        this.correctResult = correctResult;
    }

}
