/*
 * Holds what BleAdParse extracts from one advertisement; uuids accumulates across every UUID
 * record.
 */
package com.lm.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ParsedAd {
				public byte flags;
				public List<UUID> uuids = new ArrayList<>();
				public short manufacturer;
				public String localName;
				public String diyInfo;
}
