/*
 * Splits a command line into single-letter options. The constructor records which letters take a
 * value, getopt returns the letter of each "-x" argument in order, and optarg reads the argument
 * that follows it. The read position carries over between getopt calls, so one instance serves one
 * pass over one argument array.
 */
package com.ibm.adapters.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses single-letter options given as separate arguments, such as "-b name"; getopt() returns
 * the second character of each argument of two or more characters that starts with '-'.
 */
public class GetOpt {

    public static char DONE = 0;

    private Map opts = new HashMap();

    private Map optArgs;

    private int argsIndex;

    private String[] arguments;

    public GetOpt(String optionString) {
        int i = 0;

        while (i < optionString.length()) {
            char opt = optionString.charAt(i);
            boolean hasValue = false;
            // A ':' right after a letter marks that option as taking a value, so "hw:" gives h
            // without a value and w with one.
            if (i < optionString.length() - 1
                    && optionString.charAt(i + 1) == ':') {
                i++;
                hasValue = true;
            }
            opts.put(new Character(opt), new Opt(opt, hasValue));
            i++;
        }
        argsIndex = 0;
        optArgs = new HashMap();
    }

    public static void main(String[] args) {
    }

    /**
     * Letters are returned whether or not the constructor declared them; the declared table is
     * consulted only by getOptInd.
     */
    public char getopt(String[] args) {
        arguments = new String[args.length];
        System.arraycopy(args, 0, arguments, 0, args.length);
        while (argsIndex < args.length
                && (!args[argsIndex].startsWith("-") || args[argsIndex].length() < 2))
            argsIndex++;
        if (argsIndex < args.length) {
            return args[argsIndex++].charAt(1);
        } else
            return DONE;
    }

    public String optarg() {
        return argsIndex < arguments.length ? arguments[argsIndex] : null;
    }

    /**
     * Gives the 1-based position of the first argument that is neither an option nor a declared
     * option's value, e.g. 3 for ["-b", "x", "file"] when b takes a value; 0 before any getopt
     * call.
     */
    public int getOptInd() {
        if (arguments == null)
            return 0;
        for (int i = 0; i < arguments.length; i++) {
            if (!arguments[i].startsWith("-") || arguments[i].length() < 2)
                return i + 1;
            Opt opt = (Opt) opts.get(new Character(arguments[i].charAt(1)));
            if (opt != null && opt.hasValue())
                i++;
        }
        return arguments.length + 1;
    }

}
