/*
 * Parses a media-type string into a lowercased type and subtype plus at most one value of a
 * parameter whose name matches a fixed key, kept as charsetName, with the original input kept as
 * raw. parse matches the type prefix first, then walks the rest of the input one parameter match
 * at a time, each starting where the previous one ended. Unconsumed text or two differing values
 * for the key raise IllegalArgumentException, which parseOrNull turns into null. charset()
 * resolves the stored name when asked, and equals, hashCode and toString all use raw alone.
 */
package com.zx.sync;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentType
{
  public static final Pattern TYPE_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern());
  public static final Pattern PARAMETER_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern());
  public final String raw;
  public final String charsetName;
  
  public ContentType(String raw, String type, String subtype, String charsetName)
  {
    this.raw = raw;
    this.charsetName = charsetName;
  }
  
  public static ContentType parse(String input)
  {
    Matcher typeMatcher = TYPE_PATTERN.matcher(input);
    if (!typeMatcher.lookingAt()) {
      throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + input + "");
    }
    String type = typeMatcher.group(1).toLowerCase(Locale.US);
    String subtype = typeMatcher.group(2).toLowerCase(Locale.US);
    Matcher parameterMatcher = PARAMETER_PATTERN.matcher(input);
    // Parameter matching resumes at the end of the type match, and the loop moves position to each
    // parameter match's end, so the whole tail must be covered by back-to-back matches.
    int position = typeMatcher.end();
    String charsetName = null;
    for (; position < input.length(); position = parameterMatcher.end())
    {
      // Restricting the region and using lookingAt forces each match to begin exactly at position,
      // so stray text between parameters is rejected rather than skipped.
      parameterMatcher.region(position, input.length());
      boolean matched = parameterMatcher.lookingAt();
      String messagePart = StringDecoder._se_v1("").intern();
      if (!matched) {
        throw new IllegalArgumentException(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(input.substring(position)).append(messagePart).append(input).append('"').toString());
      }
      String name = parameterMatcher.group(1);
      if ((name != null) && (name.equalsIgnoreCase(StringDecoder._se_v1("").intern())))
      {
        String value = parameterMatcher.group(2);
        if (value != null)
        {
          String wrapper = StringDecoder._se_v1("").intern();
          // One character is trimmed from each end only when the value starts and ends with the
          // wrapper and is longer than two characters.
          if ((value.startsWith(wrapper)) && (value.endsWith(wrapper)) && (value.length() > 2)) {
            value = value.substring(1, value.length() - 1);
          }
        }
        else
        {
          // Group 3 supplies the value when group 2 did not participate in the match.
          value = parameterMatcher.group(3);
        }
        // The key may repeat only with a case-insensitively equal value: "UTF-8" then "utf-8"
        // passes, "UTF-8" then "ISO-8859-1" throws.
        if ((charsetName != null) && (!value.equalsIgnoreCase(charsetName))) {
          throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + charsetName + StringDecoder._se_v1("").intern() + value + messagePart + input + "");
        }
        charsetName = value;
      }
    }
    return new ContentType(input, type, subtype, charsetName);
  }
  
  public static ContentType parseOrNull(String input)
  {
    try
    {
      return parse(input);
    }
    catch (IllegalArgumentException ignored) {}
    return null;
  }
  
  /**
   * Returns UTF-8 when no name was parsed or when Charset.forName rejects it; its illegal-name and
   * unsupported-charset exceptions both extend IllegalArgumentException.
   */
  public Charset charset()
  {
    Charset charset = StandardCharsets.UTF_8;
    try
    {
      String name = this.charsetName;
      if (name != null) {
        charset = Charset.forName(name);
      }
    }
    catch (IllegalArgumentException ignored) {}
    return charset;
  }
  
  /**
   * Equality compares raw exactly, so inputs differing only in case or spacing are unequal even
   * when they parse alike.
   */
  @Override
  public boolean equals(Object other)
  {
    return ((other instanceof ContentType)) && (((ContentType)other).raw.equals(this.raw));
  }
  
  @Override
  public int hashCode()
  {
    return this.raw.hashCode();
  }
  
  @Override
  public String toString()
  {
    return this.raw;
  }
}
