/*
 * Reads a line-oriented masks text into MaskEntity objects, where each line is a command followed
 * by '|'-separated arguments. parse calls parseEntity until the input ends. Each entity is an E
 * line, then a lines (each followed by its v value lines) gathered into a name map, then m lines
 * (each followed by ma lines) that pick attributes from that map. All methods share the input _in
 * and the line counter _line: peek_command looks at the next command without consuming it, while
 * read_command consumes one whole line, so blocks must appear in exactly this order.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.mask.Mask;
import com.lanvebex.fl.modeler.mask.MaskAttribute;
import com.lanvebex.fl.modeler.mask.MaskEntity;
import com.lanvebex.fl.modeler.parsing.ParserInput;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	Class to parse the masks configuration file and return a collection of parsed masks
 */
public class MaskParser {

	protected static char SEPARATOR = '|';
	protected static char[] END_LINE = new char[]{ '\r', '\n' };
	protected ParserInput _in;
	protected int         _line;

	// sorted so that binarySearch can be used on it
	static { Arrays.sort(END_LINE); }

	public MaskParser(ParserInput input) throws FileNotFoundException {
		_in    = input;
		_line  = 0;
	}

	public Collection<MaskEntity> parse() throws IOException, ParseException {
		Collection<MaskEntity> entities = new ArrayList<>();
		while (_in.peek(0) != ParserInput.EOT) {
			entities.add(parseEntity());
		}
		return entities;
	}

	protected MaskEntity parseEntity() throws IOException, ParseException {
		// read command and args
		String[] cmdArgs = read_command("E", 1);
		// Entity line is E|name[|Y or N] and the flag defaults to false, so 'E|Part' builds an
		// entity named Part with false.
		MaskEntity maskEntity = new MaskEntity(cmdArgs[0], ((cmdArgs.length >= 2) ? as_boolean(cmdArgs[1]) : false));

		// parse attributes
		Map<String, MaskAttribute> mapAttrs = parseAttributes(maskEntity);
		// parse masks
		parseMasks(maskEntity, mapAttrs);

		return maskEntity;
	}

	protected Map<String, MaskAttribute> parseAttributes(MaskEntity maskEntity)
			throws IOException, ParseException {
		Map<String, MaskAttribute> mapAttrs = new HashMap<>();

		while ("a".equals(peek_command())) {
			// read command and args
			String[] cmdArgs = read_command("a", 3);
			// Attribute line is a|name|required|authorized[|default]; 'a|color|Y|N|red' gives name
			// color, required true, authorized values false and default red.
			MaskAttribute maskAttribute = new MaskAttribute(cmdArgs[0]);
			maskAttribute.required = as_boolean(cmdArgs[1]);
			maskAttribute.areAuthorizedValues = as_boolean(cmdArgs[2]);
			if(cmdArgs.length > 3) {
				maskAttribute.defaultValue = cmdArgs[3];
			}
			List<String> values = new ArrayList<>();
			while ("v".equals(peek_command())) {
				// read command and args
				String[] cmdSubArgs = read_command("v", 0);
				// A v line with no argument, such as 'v|', stores the marker #NULL#.
				values.add((cmdSubArgs.length > 0) ? cmdSubArgs[0] : "#NULL#");
			}
			maskAttribute.values = values.toArray(new String[values.size()]);
			// A later a line with the same name replaces the earlier one in the map.
			mapAttrs.put(maskAttribute.name, maskAttribute);
		}
		return mapAttrs;
	}

	protected void parseMasks(MaskEntity maskEntity, Map<String, MaskAttribute> mapAttrs)
			throws IOException, ParseException {
		while ("m".equals(peek_command())) {
			// read command and args
			String[] cmdArgs = read_command("m", 1);
			Mask mask = new Mask();
			while ("ma".equals(peek_command())) {
				// read command and args
				String[] cmdSubArgs = read_command("ma", 2);
				// An ma line naming an attribute not declared for this entity is skipped without
				// error.
				MaskAttribute attr = mapAttrs.get(cmdSubArgs[0]);
				if (attr != null) {
					// Writable is set on a new MaskAttribute built from the declaration, so the
					// map entry keeps its own flag and each mask can differ.
					attr = new MaskAttribute(attr);
					attr.writable = as_boolean(cmdSubArgs[1]);
					mask.add(attr);
				}
			}
			try {
				// The m argument is upper-cased and matched to a Mask.MaskType constant. An
				// unknown name throws IllegalArgumentException, which is caught, so the mask and
				// its ma lines are consumed but dropped.
				Mask.MaskType maskType = (cmdArgs[0] != null)
						? Mask.MaskType.valueOf(cmdArgs[0].toUpperCase())
								: null;
						if (maskType != null) {
							maskEntity.masks.put(maskType, mask);
						}
			} catch (IllegalArgumentException _ex) {
				/* does nothing, simply the MaskType is invalid */
			}
		}
	}

	protected String[] read_command(String expectedCmd, int nbMinArgs)
			throws IOException, ParseException {
		List<String> cmdArgs = null;
		char c;
		// The first token must be the expected command and is not returned; the rest become
		// arguments. A run of separators is skipped as one, so empty arguments vanish: 'a|x||Y'
		// yields two arguments, not three.
		while (((c = _in.peek(0))) != ParserInput.EOT && Arrays.binarySearch(END_LINE, c) < 0) {
			int i = 0;
			while ((c = _in.peek(i)) != ParserInput.EOT
					&& c != SEPARATOR
					&& Arrays.binarySearch(END_LINE, c) < 0) {
				++i;
			}
			String arg = _in.peek(0, i);
			if (cmdArgs == null) {
				if (!expectedCmd.equals(arg)) {
					throw error("Invalid command, expecting '" + expectedCmd + "'.");
				}
				cmdArgs = new ArrayList<>();
			} else {
				cmdArgs.add(arg);
			}
			_in.skip(i);
			while ((c = _in.peek(0)) != ParserInput.EOT && c == SEPARATOR) {
				_in.skip(1);
			}
		}
		// Consumes every consecutive carriage return and line feed, so blank lines after a command
		// go with it; each line feed raises _line.
		while ((c = _in.peek(0)) != ParserInput.EOT && (Arrays.binarySearch(END_LINE, c) >= 0)) {
			_in.skip(1);
			if (c == '\n') {
				++_line;
			}
		}
		// nbMinArgs counts arguments after the command. An empty line leaves cmdArgs null and also
		// fails here.
		if (cmdArgs == null || cmdArgs.size() < nbMinArgs) {
			throw error("Missing argument.");
		}
		return cmdArgs.toArray(new String[cmdArgs.size()]);
	}

	/**
	 * Lets callers decide which block the next line belongs to without moving the input.
	 */
	protected String peek_command()
			throws IOException {
		int i = 0;
		char c;
		while ((c = _in.peek(i)) != ParserInput.EOT
				&& c != SEPARATOR
				&& Arrays.binarySearch(END_LINE, c) < 0) {
			i++;
		}
		return _in.peek(0,i);
	}

	protected boolean as_boolean(String sChar) throws IOException, ParseException {
		// Accepts Y or N in either case; anything else, including a missing value, is a parse
		// error.
		if ("Y".equalsIgnoreCase(sChar)) {
			return true;
		} else if ("N".equalsIgnoreCase(sChar)) {
			return false;
		} else{ 
			throw error("Invalid character '" + sChar + "', expecting 'Y' or 'N'.");
		}
	}

	/**
	 * Builds but does not throw the exception, so callers throw it; the offset comes from the
	 * input position.
	 */
	protected ParseException error(String message) throws IOException {
		return new ParseException("Parse error at line " + _line + " : " + message, _in.getPosition());
	}
}
