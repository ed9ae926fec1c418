/*
 * Converts colors between ARGB integers and CAM16 appearance values. fromInt runs the forward
 * model: it linearizes sRGB, maps to XYZ and then CAM16 RGB, adapts and compresses each channel,
 * and derives hue, J, chroma and the UCS coordinates. fromJch fills the same record from J, chroma
 * and hue without any RGB step. toInt inverts the forward model under viewing conditions the
 * caller passes in. All three share the BuildInfo matrices and ColorViewingConditions constants.
 */
package unnamed;

import android.graphics.Color;

/**
 * CAM16 color appearance: hue, chroma, lightness, CAM16-UCS lightness and a/b coordinates.
 * Converts between ARGB integers and CAM16.
 */
public final class Cam16Color {

    /**
     * Holds J, the CAM16 lightness, which is the constructor's third argument.
     */
    public final float lightness;

    /**
     * The a* and b* fields are M*·cos(h) and M*·sin(h), where M* is the log-compressed
     * colorfulness computed in both factories.
     */
    public final float astar;

    /**
     * Holds the value both factories compute as 1.7·J/(1 + 0.007·J); for J = 50 that is 85/1.35 ≈
     * 62.96.
     */
    public final float brightness;

    public final float chroma;

    public final float hue;

    public final float bstar;

    /**
     * Parameters run hue, chroma, J, derived value, a*, b*, which is not the field declaration
     * order, so callers must follow this order.
     */
    public Cam16Color(float f, float f2, float f3, float f4, float f5, float f6) {
        this.hue = f;
        this.chroma = f2;
        this.lightness = f3;
        this.brightness = f4;
        this.astar = f5;
        this.bstar = f6;
    }

    /**
     * Creates a Cam16Color from an ARGB color integer using default viewing conditions.
     */
    public static Cam16Color fromInt(int argb) {
        // fromInt always uses DEFAULT, while toInt takes its conditions as an argument, so a round
        // trip lines up only when toInt is also given DEFAULT.
        ColorViewingConditions conditions = ColorViewingConditions.DEFAULT;
        float red = BuildInfo.linearized(Color.red(argb));
        float green = BuildInfo.linearized(Color.green(argb));
        float blue = BuildInfo.linearized(Color.blue(argb));
        // Each XYZ component is one matrix row dotted with the linear (r, g, b).
        float[][] srgbToXyz = BuildInfo.SRGB_TO_XYZ;
        float[] xRow = srgbToXyz[0];
        float x = xRow[2] * blue + (xRow[1] * green + xRow[0] * red);
        float[] yRow = srgbToXyz[1];
        float y = yRow[2] * blue + (yRow[1] * green + yRow[0] * red);
        float[] zRow = srgbToXyz[2];
        float z = blue * zRow[2] + (green * zRow[1] + red * zRow[0]);
        float[][] xyzToCam16 = BuildInfo.XYZ_TO_CAM16RGB;
        float[] rRow = xyzToCam16[0];
        float rT = rRow[2] * z + (rRow[1] * y + rRow[0] * x);
        float[] gRow = xyzToCam16[1];
        float gT = gRow[2] * z + (gRow[1] * y + gRow[0] * x);
        float[] bRow = xyzToCam16[2];
        float bT = z * bRow[2] + (y * bRow[1] + x * bRow[0]);
        float[] rgbD = conditions.rgbD;
        float flRoot = conditions.flRoot;
        float surround = conditions.surround;
        float aw = conditions.aw;
        // Chromatic adaptation scales each CAM16 RGB channel by its rgbD factor from the viewing
        // conditions.
        float rD = rgbD[0] * rT;
        float gD = rgbD[1] * gT;
        float bD = rgbD[2] * bT;
        float fl = conditions.fl;
        // Compression works on the magnitude so negative channels stay defined, and signum
        // restores the sign below; 400·x/(x + 27.13) stays below 400 in magnitude for finite x.
        float rAF = (float) Math.pow(Math.abs(rD) * fl / 100.0, 0.42);
        float gAF = (float) Math.pow(Math.abs(gD) * fl / 100.0, 0.42);
        float bAF = (float) Math.pow(Math.abs(bD) * fl / 100.0, 0.42);
        float rA = Math.signum(rD) * 400.0F * rAF / (rAF + 27.13F);
        float gA = Math.signum(gD) * 400.0F * gAF / (gAF + 27.13F);
        float bA = Math.signum(bD) * 400.0F * bAF / (bAF + 27.13F);
        // a and b are the opponent axes, u feeds the eccentricity denominator, and p2 is the
        // achromatic response used for J.
        float a = (float) (gA * -12.0 + rA * 11.0 + bA) / 11.0F;
        float b = (float) (rA + gA - bA * 2.0) / 9.0F;
        float gA20 = gA * 20.0F;
        float u = (21.0F * bA + (rA * 20.0F + gA20)) / 20.0F;
        float p2 = (rA * 40.0F + gA20 + bA) / 20.0F;
        // atan2 yields −180..180 degrees, so negatives are wrapped; e.g. a = 0 with b < 0 gives
        // −90, stored as 270, keeping hue in [0, 360).
        float hue = (float) Math.atan2(b, a) * 180.0F / 3.1415927F;
        if (hue < 0.0F) {
            hue += 360.0F;
        } else if (hue >= 360.0F) {
            hue -= 360.0F;
        }
        float hueRadians = 3.1415927F * hue / 180.0F;
        // J = 100·(p2·nbb/aw)^(surround·z), a power law on the achromatic response relative to aw.
        float j = (float) Math.pow(p2 * conditions.nbb / aw, conditions.z * surround) * 100.0F;
        Math.sqrt(j / 100.0F);
        float awPlus4 = aw + 4.0F;
        float t = (float) (Math.cos((hue < 20.14 ? 360.0F + hue : hue) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25F * 3846.1538F * conditions.nc * conditions.ncb * (float) Math.sqrt(b * b + a * a) / (u + 0.305F);
        // Chroma is alpha·sqrt(J/100), where alpha = (1.64 − 0.29^n)^0.73 · t^0.9 and t is the
        // eccentricity-weighted opponent magnitude over u + 0.305.
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, conditions.n), 0.73) * (float) Math.pow(t, 0.9);
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        Math.sqrt(alpha * surround / awPlus4);
        // M = C·flRoot is log-compressed as M* = ln(1 + 0.0228·M)/0.0228, since 43.85965·0.0228 ≈
        // 1; M = 0 gives M* = 0, putting a gray at the a*b* origin.
        float mstar = (float) Math.log(flRoot * chroma * 0.0228F + 1.0F) * 43.85965F;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new Cam16Color(hue, chroma, j, 1.7F * j / (0.007F * j + 1.0F), astar, bstar);
    }

    /**
     * Builds a color straight from J, chroma and hue in degrees under default conditions; hue is
     * stored as given, not wrapped to [0, 360).
     */
    public static Cam16Color fromJch(float j, float c, float h) {
        ColorViewingConditions conditions = ColorViewingConditions.DEFAULT;
        float surround = conditions.surround;
        double jRatio = j / 100.0;
        Math.sqrt(jRatio);
        float awPlus4 = conditions.aw + 4.0F;
        // M = flRoot·C, the same colorfulness scaling fromInt applies before the log step.
        float m = conditions.flRoot * c;
        Math.sqrt(c / (float) Math.sqrt(jRatio) * conditions.surround / awPlus4);
        float mstar = (float) Math.log(m * 0.0228 + 1.0) * 43.85965F;
        double hueRadians = 3.1415927F * h / 180.0F;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new Cam16Color(h, c, j, 1.7F * j / (0.007F * j + 1.0F), astar, bstar);
    }

    /**
     * Converts CAM16 coordinates back to an ARGB integer under the given viewing conditions.
     */
    public final int toInt(ColorViewingConditions viewingConditions) {
        // Runs the forward model backwards: alpha from C and J, then t, the achromatic response,
        // opponent a/b, post-adaptation RGB, undone compression and adaptation, and finally XYZ to
        // ARGB.
        float chroma = this.chroma;
        float lightness = this.lightness;
        float alpha;
        // Alpha is forced to 0 when C or J is zero, which avoids dividing by sqrt(0) for black;
        // with alpha 0 both t and gamma become 0, giving a neutral color.
        if (chroma != 0.0 && lightness != 0.0) {
            alpha = chroma / (float) Math.sqrt(lightness / 100.0);
        } else {
            alpha = 0.0F;
        }
        float n = viewingConditions.n;
        float fl = viewingConditions.fl;
        // Inverts alpha = (1.64 − 0.29^n)^0.73 · t^0.9; the exponent 1/0.9 undoes t^0.9.
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, n), 0.73), 1.1111111111111112);
        double hueRadians = hue * 3.1415927F / 180.0F;
        float eHue = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25F;
        // ac = aw·(J/100)^(1/(surround·z)) reverses the power law that produced J, and p2 divides
        // out nbb to recover the achromatic response.
        float ac = viewingConditions.aw * (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.surround / viewingConditions.z);
        float p1 = eHue * 3846.1538F * viewingConditions.nc * viewingConditions.ncb;
        float p2 = ac / viewingConditions.nbb;
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        // gamma is the opponent magnitude solved from t, the hue eccentricity term p1 and p2; a
        // and b then split it by the hue's cosine and sine.
        float gamma = (0.305F + p2) * 23.0F * t / (t * 108.0F * hSin + (11.0F * t * hCos + p1 * 23.0F));
        float a = hCos * gamma;
        float b = gamma * hSin;
        float p2Scaled = p2 * 460.0F;
        // Solves the linear system that maps the three post-adaptation channels to the achromatic
        // response and a, b; the shared denominator is 1403.
        float rA = (288.0F * b + (451.0F * a + p2Scaled)) / 1403.0F;
        float gA = (p2Scaled - 891.0F * a - 261.0F * b) / 1403.0F;
        float bA = (p2Scaled - a * 220.0F - b * 6300.0F) / 1403.0F;
        // Undoes 400·x/(x + 27.13): when |rA| exceeds 400 the quotient turns negative and max
        // clamps it to 0, the power 2.380952 equals 1/0.42, and 100/fl removes the fl scaling.
        float rCBase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
        float signum = Math.signum(rA);
        float scale = 100.0F / fl;
        float rC = signum * scale * (float) Math.pow(rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * scale * (float) Math.pow(gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * scale * (float) Math.pow(bCBase, 2.380952380952381);
        float[] rgbD = viewingConditions.rgbD;
        // Dividing by rgbD removes chromatic adaptation before CAM16 RGB is mapped back to XYZ.
        float rF = rC / rgbD[0];
        float gF = gC / rgbD[1];
        float bF = bC / rgbD[2];
        float[][] cam16ToXyz = BuildInfo.CAM16RGB_TO_XYZ;
        float[] xRow = cam16ToXyz[0];
        float x = xRow[2] * bF + (xRow[1] * gF + xRow[0] * rF);
        float[] yRow = cam16ToXyz[1];
        float y = yRow[2] * bF + (yRow[1] * gF + yRow[0] * rF);
        float[] zRow = cam16ToXyz[2];
        return ColorConversions.argbFromXyz(x, y, bF * zRow[2] + (gF * zRow[1] + rF * zRow[0]));
    }
}
