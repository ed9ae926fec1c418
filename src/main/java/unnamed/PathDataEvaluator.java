/*
 * Interpolates between two path-data arrays for Android property animations. It blends each
 * segment's parameters linearly and writes the results into a cached array that is reused across
 * calls.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class PathDataEvaluator implements TypeEvaluator {
    public PathSegment[] pathCache;
    @Override
    public Object evaluate(float fraction, Object startPathData, Object endPathData) {
        PathSegment[] start = (PathSegment[]) startPathData;
        PathSegment[] end = (PathSegment[]) endPathData;
        if (RenderObject.isCompatible(start, end)) {
            // The cache is rebuilt from a copy of start only when its shape no longer matches.
            // Otherwise it is overwritten in place, so every call returns the same array object
            // and callers must not hold on to an earlier result.
            if (!RenderObject.isCompatible(pathCache, start)) {
                pathCache = RenderObject.copyOf(start);
            }
            for (int i = 0; i < start.length; i += 1) {
                PathSegment out = pathCache[i];
                PathSegment p1 = start[i];
                PathSegment p2 = end[i];
                out.type = p1.type;
                for (int j = 0; j < p1.params.length; j += 1) {
                    // Fraction 0 yields the start value and 1 the end value; at 0.25, a parameter
                    // going from 10 to 30 becomes 15.
                    out.params[j] = p2.params[j] * fraction + (1.0F - fraction) * p1.params[j];
                }
            }
            return pathCache;
        }
        // Incompatible shapes are reported and produce null rather than an exception.
        ErrorReporter.report("Can't interpolate between"
                + " two incompatible pathData");
        return null;
    }
}
