/*
 * Holds four integer parts and compares them left to right, so the first part that differs
 * decides: 24.200.0001 sorts below 24.201.0000. The text form pads the build to four digits.
 */
package IxbeRa;

// A version such as 24.200.0001, compared part by part.
public class ServerVersion implements Comparable<ServerVersion> {
    private final int[] parts;

    public ServerVersion(int major, int minor, int build, int revision) {
        parts = new int[] { major, minor, build, revision };
    }

    // The version of the text, or null when it does not parse; missing parts count as -1.
    public static ServerVersion parse(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }
        String[] s = text.trim().split("\\.");
        int[] p = { -1, -1, -1, -1 };
        try {
            for (int i = 0; i < s.length && i < 4; i++) {
                p[i] = Integer.parseInt(s[i]);
            }
        } catch (NumberFormatException e) {
            // Any non-numeric part, such as "24.x", makes the whole result null rather than a
            // partial version.
            return null;
        }
        return new ServerVersion(p[0], p[1], p[2], p[3]);
    }

    public int getMajor() {
        return parts[0];
    }

    @Override
    public int compareTo(ServerVersion other) {
        for (int i = 0; i < 4; i++) {
            if (parts[i] != other.parts[i]) {
                return Integer.compare(parts[i], other.parts[i]);
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // The revision is left out when it is negative, so parse("24.200.1") prints as
        // "24.200.0001".
        return parts[0] + "." + parts[1] + "." + String.format("%04d", parts[2]) + (parts[3] < 0 ? "" : "." + parts[3]);
    }
}
