// Build helper (run by build/prepare.sh): writes the R classes that library code and the guidance SDK read,
// with the resource ids of the app's merged resources (target/R.txt).
// Arguments: <app R.txt> <output dir> <own package that gets the app's whole R> [<library package>=<its R.txt> ...]
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class GenR {
    public static void main(String[] args) throws IOException {
        // Each R.txt line is split into at most four fields: Java type, resource type, name,
        // value. The key is "type name" and the value is "javaType value", so "int id title
        // 0x7f0a0001" is stored as "id title" -> "int 0x7f0a0001". The limit of four keeps an
        // array value such as "{ 0x1, 0x2 }" whole. Lines with fewer than four fields are skipped.
        Map<String, String> app = new LinkedHashMap<>();   // "type name" -> "javaType value"
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) app.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Path out = Path.of(args[1]);
        // The own package gets every entry of the app's R.txt.
        write(out, args[2], app.keySet(), app);
        // Library arguments that name one of these packages are skipped, so the own package keeps
        // its full R and com.velravia.mapp gets no R from this tool.
        Set<String> done = new HashSet<>(List.of("com.velravia.mapp", args[2]));
        Map<String, Set<String>> byPackage = new LinkedHashMap<>();
        for (int i = 3; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (done.contains(kv[0])) continue;
            // A package given twice merges its entries into one set.
            Set<String> keys = byPackage.computeIfAbsent(kv[0], k -> new LinkedHashSet<>());
            for (String line : Files.readAllLines(Path.of(kv[1]))) {
                String[] p = line.split(" ", 4);
                // Only entries the app also has are kept, and write takes their values from the
                // app's R.txt, not from the library's; a library entry unknown to the app is
                // dropped.
                if (p.length == 4 && app.containsKey(p[1] + " " + p[2])) keys.add(p[1] + " " + p[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) write(out, e.getKey(), e.getValue(), app);
    }

    static void write(Path out, String pkg, Set<String> keys, Map<String, String> app) throws IOException {
        // Sorting types here and names below makes the generated file the same for the same input.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : new TreeSet<>(keys)) {
            String[] tn = key.split(" ");
            // A limit of two keeps array values whole.
            String[] jv = app.get(key).split(" ", 2);
            types.computeIfAbsent(tn[0], t -> new StringBuilder())
                 .append("    public static ").append(jv[0]).append(' ').append(tn[1]).append(" = ")
                 .append(jv[1].replace("{", "new int[] {")).append(";\n");
        }
        StringBuilder sb = new StringBuilder("/* Written by build/GenR.java from the app's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            sb.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        sb.append("}\n");
        // Package "a.b" is written to <out>/a/b/R.java; an existing file is overwritten.
        Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }
}
