package eyn.basequiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GuessingUtils {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final Random RANDOM = new Random();

    /**
     * Every letter of the answer, repeats kept and spaces dropped, filled up to amount with random
     * letters and shuffled.
     */
    public static String getRandomLetters(String answer, int amount) {
        List<Character> letters = new ArrayList<Character>();
        for (char letter : answer.replace(" ", "").toCharArray()) {
            letters.add(letter);
        }
        while (letters.size() < amount) {
            letters.add(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        Collections.shuffle(letters, RANDOM);
        StringBuilder result = new StringBuilder();
        for (char letter : letters) {
            result.append(letter);
        }
        return result.toString();
    }
}
