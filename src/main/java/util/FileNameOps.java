package util;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

import java.io.File;

public final class FileNameOps {
    
    /** for compilation of patterns */
    static Perl5Compiler _compiler = new Perl5Compiler();

    /** for substitution of patterns */
    static Perl5Matcher _matcher = new Perl5Matcher();

    /**
     * Substitute in the string any path separators, whether / or \, with the
     * current java path separator.  Handy if you need to by-pass
     * {@link java.io.File}.
     */
    public static synchronized String substitutePathSep(String str)
        throws MalformedPatternException {
        // Synchronized, since the shared compiler and matcher are not thread safe.
        // The pattern is compiled on every call; the Java literal "\\\\" becomes the regex \\, so
        // the class matches either "/" or a single backslash.
        Pattern pathSepPattern =
                _compiler.compile("[/\\\\]");
        // A limit of -1 replaces every match, not only the first.
        return Util.substitute(_matcher, pathSepPattern,
                new Perl5Substitution(File.separator, 0), str, -1);
    }
}
