// Build step: writes a copy of kotlin-android-extensions that loads in kotlin-maven-plugin's
// (unshaded) compiler: org/jetbrains/kotlin/com/intellij/* becomes com/intellij/*, and the
// "no longer supported" report of AndroidComponentRegistrar$Companion is emptied.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class PatchAndroidExtensions {
    static final String SHADED = "org/jetbrains/kotlin/com/intellij/";

    public static void main(String[] args) throws Exception {
        // Only internal names starting with the shaded prefix change:
        // org/jetbrains/kotlin/com/intellij/openapi/project/Project becomes
        // com/intellij/openapi/project/Project, and every other name is returned as is.
        // ClassRemapper applies this to class names inside descriptors and signatures as well.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return name.startsWith(SHADED) ? "com/intellij/" + name.substring(SHADED.length()) : name;
            }
        };
        // args[0] is the input jar and args[1] the output; closing the output stream at the end of
        // this block writes the zip's central directory.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            // Every entry is copied in order under its own name. Non-class entries keep their
            // bytes, and only the name is carried into the new entry, not the entry's other
            // metadata.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(bytes);
                    // Flag 0 recomputes no frames or max sizes, so renamed classes keep the ones
                    // read from the input.
                    ClassWriter writer = new ClassWriter(0);
                    ClassVisitor visitor = new ClassRemapper(writer, remapper);
                    // The filter sits in front of the remapper, so it sees the original shaded
                    // descriptors.
                    if (e.getName().endsWith("AndroidComponentRegistrar$Companion.class")) {
                        visitor = emptyReport(visitor);
                    }
                    reader.accept(visitor, 0);
                    bytes = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }

    static ClassVisitor emptyReport(ClassVisitor next) {
        return new ClassVisitor(Opcodes.ASM9, next) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                // Every method except a void reportRemovedError passes through unchanged.
                if (!name.equals("reportRemovedError") || !desc.endsWith(")V")) {
                    return mv;
                }
                // Returning null after writing this body makes the reader skip the original
                // method's code, annotations and attributes, so the method is left as a lone
                // RETURN. The locals size is the argument size held in the upper bits of
                // getArgumentsAndReturnSizes, which counts this: (Ljava/lang/String;)V yields 8,
                // which shifts down to 2.
                mv.visitCode();
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, Type.getArgumentsAndReturnSizes(desc) >> 2);
                mv.visitEnd();
                return null;
            }
        };
    }
}
