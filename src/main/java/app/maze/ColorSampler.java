/*
 * Chooses two random colors from a fixed ARGB palette that are far enough apart to tell from each
 * other. Each color is split into RGB channels, and the channels are mapped into a three-component
 * space by a fixed linear mix. Two colors count as distinct when the Euclidean distance between
 * their mapped vectors exceeds 0.1. pickDistinctPair keeps redrawing the second color until that
 * test passes.
 */
package app.maze;

public class ColorSampler {
    
    private static final int[] PALETTE = {
        -8135435, -14958877, -447697, -707505, -16711688, -1966615, -6161352, -16718545,
        -8257647, -2883767, -1638495, -6911236, -393660, -2949251, -8716465, -16713986,
        -590291, -2700010, -3604736, -13897747, -16716877, -65463, -9961549, -16711858,
        -12136196, -1900979, -37579, -3342486, -15669249, -16717341, -1513667, -50991,
        -48783, -16719981, -30433, -46814, -65429, -65463
    };
    
    /**
     * Normalizes each channel to 0..1, mixes them with fixed weights and scales every component by
     * 0.17697; white maps to (0.17697, 0.17697, 0.17697) and black to all zeros.
     */
    private float[] toXyz(int[] rgb) {
        float[] xyz = new float[3];
        
        float normalizedRed = (rgb[0] / 255.0f);
        float normalizedGreen = (rgb[1] / 255.0f);
        float normalizedBlue = (rgb[2] / 255.0f);
        
        float xComponent = (float) ((0.49 * normalizedRed + 0.31 * normalizedGreen + 0.2 * normalizedBlue) * 0.17697);
        float yComponent = (float) ((0.17697 * normalizedRed + 0.8124 * normalizedGreen + 0.01063 * normalizedBlue) * 0.17697);
        float zComponent = (float) ((0.0 * normalizedRed + 0.01 * normalizedGreen + 0.99 * normalizedBlue) * 0.17697);
        
        xyz[0] = xComponent;
        xyz[1] = yComponent;
        xyz[2] = zComponent;
        
        return xyz;
    }
    
    private static int randomPaletteColor() {
        // Math.random() lies in [0, 1), so the truncated index always falls in
        // 0..PALETTE.length-1.
        return PALETTE[(int) (Math.random() * PALETTE.length)];
    }
    
    private float colorDistance(int primaryColor, int secondaryColor) {
        int[] rgbPrimary = splitRgb(primaryColor);
        int[] rgbSecondary = splitRgb(secondaryColor);
        
        float[] xyzPrimary = toXyz(rgbPrimary);
        float[] xyzSecondary = toXyz(rgbSecondary);
        
        // White against black gives sqrt(3 × 0.17697²) ≈ 0.3065, well above the 0.1 threshold in
        // areDistinct.
        return euclideanDistance(xyzPrimary, xyzSecondary);
    }
    
    private float euclideanDistance(float[] vectorA, float[] vectorB) {
        float distance = 0.0f;
        for (int index = 0; index < 3; index++) {
            float difference = vectorA[index] - vectorB[index];
            distance += difference * difference;
        }
        return (float) Math.sqrt(distance);
    }
    
    public int[] pickDistinctPair() {
        int firstColor = randomPaletteColor();
        // Starting the second color equal to the first makes the test fail at first, so at least
        // one redraw always happens and the pair never repeats one color.
        int secondColor = firstColor;
        
        while (!areDistinct(firstColor, secondColor)) {
            secondColor = randomPaletteColor();
        }
        
        return new int[] { firstColor, secondColor };
    }
    
    public boolean areDistinct(int lhsColor, int rhsColor) {
        return colorDistance(lhsColor, rhsColor) > 0.1F;
    }
    
    public int[] splitRgb(int colorValue) {
        // The & 255 masks drop alpha and sign-extended bits, so 0xFF123456 splits into 0x12, 0x34,
        // 0x56.
        return new int[] {
            (colorValue >> 16) & 255,
            (colorValue >> 8) & 255,
            colorValue & 255
        };
    }
}
