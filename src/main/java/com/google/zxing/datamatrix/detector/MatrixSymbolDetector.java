/*
 * Locates a Data Matrix symbol in a binarized image and samples it into a module grid. detect
 * drives the whole path: orderCorners reorders the four points from WhiteRectangleDetector,
 * rotateCorners rotates them, correctFourthCorner rebuilds the last one, and expandCorners nudges
 * all four. sampleGrid then reads a grid whose row and column counts come from black/white
 * transition counts. Every measurement goes through countTransitions on the shared image, and
 * every small step through extrapolatePoint. The meaning of each corner index between these calls
 * is what ties them together.
 */
package com.google.zxing.datamatrix.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.WhiteRectangleDetector;

public final class MatrixSymbolDetector {

    /**
     * Binary source image, read by countTransitions, isInImage and sampleGrid and never written.
     */
    private final BitMatrix image;
    /**
     * Built once per instance; its detect result seeds each call to detect.
     */
    private final WhiteRectangleDetector detector;

    /**
     * The constructor can fail with NotFoundException, which propagates from building the
     * WhiteRectangleDetector on this image.
     */
    public MatrixSymbolDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        detector = new WhiteRectangleDetector(image);
    }

    /**
     * Rebuilds corners[3] from the other three. point1 and point2 sit one small step from
     * corners[0] and from corners[2] toward corners[1]. The transitions from each of them to
     * corners[3] set how far corners[3] is shifted: along corners[2]-corners[1] for the first
     * candidate and along corners[0]-corners[1] for the second. Returns null only when neither
     * candidate lies inside the image, which makes detect throw.
     */
    private ResultPoint correctFourthCorner(ResultPoint[] corners) {
        ResultPoint topLeft = corners[0];
        ResultPoint topRight = corners[1];
        ResultPoint bottomLeft = corners[2];
        ResultPoint bottomRight = corners[3];

        // Transitions along the corners[0] to corners[3] diagonal; used only to size the step for
        // point2.
        int dimension = countTransitions(topLeft, bottomRight);

        ResultPoint point1 = extrapolatePoint(topLeft, topRight, (countTransitions(topRight, bottomRight) + 1) * 4);
        ResultPoint point2 = extrapolatePoint(bottomLeft, topRight, (dimension + 1) * 4);

        // These counts divide the shift. For example, corners[2]-corners[1] = (-100, 100) with
        // transDP4 = 19 moves the first candidate by (-5, 5) from corners[3].
        int transDP4 = countTransitions(point1, bottomRight);
        int transDP3 = countTransitions(point2, bottomRight);

        // First candidate
        ResultPoint candidateBottomRight1 = new ResultPoint(
                bottomRight.getX() + (bottomLeft.getX() - topRight.getX()) / (float) (transDP4 + 1),
                bottomRight.getY() + (bottomLeft.getY() - topRight.getY()) / (float) (transDP4 + 1));

        // Second candidate
        ResultPoint candidateBottomRight2 = new ResultPoint(
                bottomRight.getX() + (topLeft.getX() - topRight.getX()) / (float) (transDP3 + 1),
                bottomRight.getY() + (topLeft.getY() - topRight.getY()) / (float) (transDP3 + 1));

        // A candidate that fails the bounds test is never returned.
        boolean cond1 = isInImage(candidateBottomRight1);
        boolean cond2 = isInImage(candidateBottomRight2);

        if (!cond1) {
            return cond2 ? candidateBottomRight2 : null;
        } else {
            if (!cond2) {
                return candidateBottomRight1;
            } else {
                // return the one closest to correct square
                int sum1 = countTransitions(point1, candidateBottomRight1) + countTransitions(point2, candidateBottomRight1);
                int sum2 = countTransitions(point1, candidateBottomRight2) + countTransitions(point2, candidateBottomRight2);
                // Keeps the candidate whose lines to point1 and point2 cross more transitions in
                // total; on a tie the second candidate wins.
                return sum1 > sum2 ? candidateBottomRight1 : candidateBottomRight2;
            }
        }
    }

    // Orders the corners so that the side with the fewest transitions comes first
    private ResultPoint[] orderCorners(ResultPoint[] corners) {
        // Reads the input as [0] topLeft, [1] topRight, [2] bottomLeft, [3] bottomRight, and walks
        // the sides in the loop topLeft, topRight, bottomRight, bottomLeft.
        ResultPoint topLeft = corners[0];
        ResultPoint topRight = corners[1];
        ResultPoint bottomRight = corners[3];
        ResultPoint bottomLeft = corners[2];

        // determine the number of transition in each line i.e. it's dimension.
        int dim01 = countTransitions(topLeft, topRight);
        int dim12 = countTransitions(topRight, bottomRight);
        int dim23 = countTransitions(bottomRight, bottomLeft);
        int dim30 = countTransitions(bottomLeft, topLeft);

        // ordering
        ResultPoint[] ordered = new ResultPoint[] {
                bottomLeft, topLeft, topRight, bottomRight
        };

        // Each test keeps dim01 as the smallest count seen so far. The matching block lays out the
        // array so that the shortest side runs from ordered[1] to ordered[2]; the default layout
        // already does this for side 01. Ties keep the earlier side. Example: counts 10, 4, 12, 5
        // pick side 12 here, neither later test fires, and the result is topLeft, topRight,
        // bottomRight, bottomLeft.
        if (dim01 > dim12) {
            ordered[0] = topLeft;
            ordered[1] = topRight;
            ordered[2] = bottomRight;
            ordered[3] = bottomLeft;
            int temp = dim12;
            dim12 = dim01;
            dim01 = temp;
        }

        // Compared against the running minimum, so a later block overwrites an earlier layout only
        // when its side is shorter still.
        if (dim01 > dim23) {
            ordered[0] = topRight;
            ordered[1] = bottomRight;
            ordered[2] = bottomLeft;
            ordered[3] = topLeft;
            int temp = dim23;
            dim23 = dim01;
            dim01 = temp;
        }

        if (dim01 > dim30) {
            ordered[0] = bottomRight;
            ordered[1] = bottomLeft;
            ordered[2] = topLeft;
            ordered[3] = topRight;
        }

        return ordered;
    }

    // Rotates the corners depending on which end of the right side shows fewer transitions
    private ResultPoint[] rotateCorners(ResultPoint[] corners) {
        // Expects the orderCorners layout, reading index 2 as the far end of the side that leaves
        // corners[1].
        ResultPoint topLeft = corners[0];
        ResultPoint topRight = corners[1];
        ResultPoint bottomR = corners[2];
        ResultPoint bottomLeft = corners[3];

        // Step size comes from the corners[0]-corners[3] side. For example, 11 transitions give
        // 48, so each probe sits 1/49 of the way along corners[1]-corners[2] from its own end.
        int dimension = (countTransitions(topLeft, bottomLeft)+ 1) * 4;

        ResultPoint transitionFromTop = extrapolatePoint(topRight, bottomR, dimension);
        ResultPoint transitionFromBottom = extrapolatePoint(bottomR, topRight, dimension);

        // The probe near corners[1] is measured against corners[0], and the one near corners[2]
        // against corners[3]. If the first line crosses fewer transitions the order stays;
        // otherwise every corner moves down one index. The input array is overwritten and
        // returned, so the caller holds the same object.
        if (countTransitions(transitionFromTop, topLeft) < countTransitions(transitionFromBottom, bottomLeft)) {
            corners[0] = topLeft;
            corners[1] = topRight;
            corners[2] = bottomR;
            corners[3] = bottomLeft;
        } else {
            corners[0] = topRight;
            corners[1] = bottomR;
            corners[2] = bottomLeft;
            corners[3] = topLeft;
        }
        return corners;
    }

    /**
     * Decides which correctFourthCorner candidates survive; the bounds are pixel indices, so
     * width-1 and height-1 are the last allowed values.
     */
    private boolean isInImage(ResultPoint a) {
        return a.getX() >= 0 && a.getX() <= image.getWidth() - 1
                && a.getY() > 0 && a.getY() <= image.getHeight() - 1;
    }

    // get a frame around the corners
    private static ResultPoint pushOutward(ResultPoint a, float centerX, float centerY) {
        // Moves each coordinate one pixel away from the centre independently, and a coordinate
        // equal to the centre goes up by one. Example: (10, 50) with centre (30, 30) becomes (9,
        // 51).
        float aX = a.getX();
        float aY = a.getY();

        if (aX < centerX) {
            aX -= 1;
        } else {
            aX += 1;
        }

        if (aY < centerY) {
            aY -= 1;
        } else {
            aY += 1;
        }

        return new ResultPoint(aX, aY);
    }

    /**
     * Maps module centres to image points, with names taken from this parameter list: (0.5, 0.5)
     * to topLeft, (dimensionX-0.5, 0.5) to topRight, (dimensionX-0.5, dimensionY-0.5) to
     * bottomRight and (0.5, dimensionY-0.5) to bottomLeft. GridSampler builds a perspective
     * transform from the four pairs and reads one bit per module. It throws NotFoundException when
     * a sample falls outside the image.
     */
    private static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft,
                                                     ResultPoint bottomRight, ResultPoint topRight,
                                                     int dimensionX, int dimensionY) throws NotFoundException {

        // Centre of the last row in module units, shared by both bottom points.
        float lastRowCenter = dimensionY - 0.5f;

        GridSampler sampler = GridSampler.getInstance();
        return sampler.sampleGrid(image,
                dimensionX,
                dimensionY,
                0.5f,
                0.5f,
                dimensionX - 0.5f,
                0.5f,
                dimensionX - 0.5f,
                lastRowCenter,
                0.5f,
                lastRowCenter,
                topLeft.getX(),
                topLeft.getY(),
                topRight.getX(),
                topRight.getY(),
                bottomRight.getX(),
                bottomRight.getY(),
                bottomLeft.getX(),
                bottomLeft.getY());
    }

    // moves from a towards b by 1 / (dimension + 1) of their distance
    private static ResultPoint extrapolatePoint(ResultPoint a, ResultPoint b, int dimension) {
        // Example: a = (0, 0), b = (100, 40) and dimension 24 give (4, 1.6). Every caller passes a
        // positive multiple of 4, so the step is at most a fifth of the distance.
        float x = b.getX() - a.getX();
        float y = b.getY() - a.getY();

        float dimPlusOne = dimension + 1;
        x = x / dimPlusOne;
        y = y / dimPlusOne;
        float aX = a.getX() + x;
        float aY = a.getY() + y;
        return new ResultPoint(aX, aY);
    }

    /**
     * Turns the corrected corners into the points handed to sampleGrid. Each corner is first
     * pushed one pixel out from the centre of all four, then pulled back in along its two sides by
     * small fractions set from even module estimates. Reads axis as [0] topLeft, [1] topRight, [2]
     * bottomRight, [3] bottomLeft, the order detect uses afterwards.
     */
    private ResultPoint[] expandCorners(ResultPoint[] axis) {
        ResultPoint topLeft = axis[0];
        ResultPoint topRight = axis[1];
        ResultPoint bottomRight = axis[2];
        ResultPoint bottomLeft = axis[3];

        int dimensionRight = countTransitions(topLeft, bottomLeft) + 1;
        // Probe points just off corners[0] toward corners[1] and just off corners[2] toward
        // corners[1]; the transitions from each probe to corners[3] become the two estimates
        // below.
        ResultPoint extendBotRight = extrapolatePoint(topLeft, topRight, 4 * (countTransitions(bottomRight, bottomLeft) + 1));
        ResultPoint extendTopRight = extrapolatePoint(bottomRight, topRight, 4 * dimensionRight);

        int dimension = countTransitions(extendBotRight, bottomLeft) + 1;
        int dimensionRightWs = countTransitions(extendTopRight, bottomLeft) + 1;

        // Odd counts are rounded up because Data Matrix symbols have an even number of rows and
        // columns. For example, 13 transitions give 14, which is kept, while 14 transitions give
        // 15, which becomes 16.
        if ((dimension & 0x01) == 1) {
            dimension++;
        }
        if ((dimensionRightWs & 0x01) == 1) {
            dimensionRightWs++;
        }

        // The centre is taken before pushing, so each push is judged against the original
        // quadrilateral.
        float centerX = (topLeft.getX() + topRight.getX() + bottomRight.getX() + bottomLeft.getX()) / 4;
        float centerY = (topLeft.getY() + topRight.getY() + bottomRight.getY() + bottomLeft.getY()) / 4;

        topLeft   = pushOutward(topLeft, centerX, centerY);
        topRight  = pushOutward(topRight, centerX, centerY);
        bottomRight = pushOutward(bottomRight, centerX, centerY);
        bottomLeft  = pushOutward(bottomLeft, centerX, centerY);

        // step each corner a small fraction along both of its adjacent sides
        ResultPoint eTopLeft = extrapolatePoint(topLeft, topRight, dimensionRightWs * 4);
        // Example: dimensionRightWs 12 moves the pushed corners[0] 1/49 of the way toward
        // corners[1], then dimension 16 moves that point 1/65 of the way toward corners[3].
        ResultPoint eTopLeft2   = extrapolatePoint(eTopLeft, bottomLeft, dimension * 4);

        ResultPoint eTopRight = extrapolatePoint(topRight, topLeft, dimensionRightWs * 4);
        ResultPoint eTopRight2 = extrapolatePoint(eTopRight, bottomRight, dimension * 4);

        ResultPoint eBottomRight = extrapolatePoint(bottomRight, bottomLeft, dimensionRightWs * 4);
        ResultPoint eBottomRight2 = extrapolatePoint(eBottomRight, topRight, dimension * 4);

        ResultPoint eBottomLeft = extrapolatePoint(bottomLeft, bottomRight, dimensionRightWs * 4);
        ResultPoint eBottomLeft2 = extrapolatePoint(eBottomLeft, topLeft, dimension * 4);

        ResultPoint[] corners = new ResultPoint[] {
                eTopLeft2, eTopRight2, eBottomRight2, eBottomLeft2
        };
        return corners;
    }

    // counts black/white changes along the line between two points
    private int countTransitions(ResultPoint a, ResultPoint b) {
        // Walks the pixels of the line with Bresenham's algorithm, starting from the colour of the
        // first pixel and counting each change. Coordinates are truncated to int, and only the end
        // row is clamped to the image height. The end pixel itself is never read, because the loop
        // stops on reaching toX.
        int fromX = (int) a.getX();
        int fromY = (int) a.getY();
        int toX = (int) b.getX();
        int toY = Math.min(image.getHeight() - 1, (int) b.getY());

        // Steep lines swap x and y so the loop always steps along the longer axis, one pixel per
        // iteration; pixel reads swap back through the steep selectors.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting at -dx/2 centres the minor-axis steps. With dx 10 and dy 3, y first moves on
        // the second pixel and next on the sixth.
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;

        int transitions = 0;
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);

        for (int x = fromX, y = fromY; x != toX; x += xstep) {

            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }

            error += dy;
            if (error > 0) {
                // Stops once the minor axis has reached its end, so y never runs past toY.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        return (transitions);
    }

    /**
     * Runs the full detection. orderCorners and rotateCorners fix which index is which,
     * correctFourthCorner replaces index 3, and expandCorners yields the points that are both
     * sampled and returned.
     */
    public DetectorResult detect() throws NotFoundException {
        ResultPoint[] corners = orderCorners(detector.detect());
        corners = rotateCorners(corners);
        corners[3] = correctFourthCorner(corners);

        // No in-image candidate for the fourth corner is treated as no symbol found.
        if (corners[3] == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        corners = expandCorners(corners);

        ResultPoint topLeft = corners[0];
        ResultPoint topRight = corners[1];
        ResultPoint bottomRight = corners[2];
        ResultPoint bottomLeft = corners[3];

        // Module counts are transitions plus one, measured on the corners[0]-corners[3] side and
        // the corners[2]-corners[3] side, each rounded up to even below.
        int dimensionTop    = countTransitions(topLeft, bottomLeft) + 1;
        int dimensionRight  = countTransitions(bottomRight, bottomLeft) + 1;

        if ((dimensionTop & 0x01) == 1) {
            dimensionTop++;
        }

        if ((dimensionRight & 0x01) == 1) {
            dimensionRight++;
        }

        // sides of similar length are sampled as a square symbol
        if ((4 * dimensionTop) < (6 * dimensionRight) && (4 * dimensionRight) < (6 * dimensionTop)) {
            // Reached only when the two counts are within a factor of 1.5 of each other. For
            // example, 16 and 20 pass (64 < 120, 80 < 96) and both become 20, while 12 and 26 fail
            // and stay a rectangle.
            dimensionRight = dimensionTop = Math.max(dimensionTop, dimensionRight);
        }

        // Points bind to sampleGrid's parameters by position, so topRight here fills its
        // bottomLeft parameter and bottomLeft fills its topRight parameter. dimensionTop is the
        // column count and dimensionRight the row count.
        BitMatrix bits = sampleGrid(image,
                topLeft,
                topRight,
                bottomRight,
                bottomLeft,
                dimensionTop,
                dimensionRight);

        // The result points are the same four expanded corners, in index order 0 to 3.
        return new DetectorResult(bits, new ResultPoint[]{topLeft, topRight, bottomRight, bottomLeft});
    }
}
