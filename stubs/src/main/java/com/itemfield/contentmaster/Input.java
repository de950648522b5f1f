/* Stand-in for the ContentMaster engine's Java API (outside code, no registry serves it): an engine input. */
package com.itemfield.contentmaster;

public interface Input {
}
